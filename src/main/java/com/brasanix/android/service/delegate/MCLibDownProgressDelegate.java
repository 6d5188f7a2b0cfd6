/*
 * Callback that receives a maximum and a current progress value, both as ints.
 */
package com.brasanix.android.service.delegate;

public interface MCLibDownProgressDelegate {

    public void setMax(int max);
    
    public void setProgress(int process);
}
