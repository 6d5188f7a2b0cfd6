/*
 * Flag values that switch on the about panel's tel and email links.
 */
package com.brasanix.autogen.about.constant;

public class AboutConstant {
   
    public static final String  telClick                = "1";
    public static final String  emailClick              = "1";
    
}
