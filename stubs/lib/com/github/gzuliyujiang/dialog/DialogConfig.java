// Stand-in for AndroidPicker's DialogConfig (com.github.gzu-liyujiang.AndroidPicker:Common, not served): the global dialog style.
package com.github.gzuliyujiang.dialog;

public class DialogConfig {

    public static void setDialogStyle(int style) {
        // The stand-in picker has one style.
    }
}
