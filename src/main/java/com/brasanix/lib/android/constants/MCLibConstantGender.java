/*
 * Integer gender codes: male 1, female 0, secret 2.
 */
package com.brasanix.lib.android.constants;

public interface MCLibConstantGender {

    int MALE = 1;

    int FEMALE = 0;
    
    int SECRET = 2;
}
