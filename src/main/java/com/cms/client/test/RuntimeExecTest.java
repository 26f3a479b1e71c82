/*
 * Starts Windows Notepad with CMS402.txt as its argument and prints any failure to launch.
 */
package com.cms.client.test;

import java.io.IOException;

public class RuntimeExecTest {
    public static void main(String[] args) {
        Runtime rt = Runtime.getRuntime();
        try {
            rt.exec("c:\\Windows\\notepad.exe CMS402.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
