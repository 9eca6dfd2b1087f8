/*
 * Single-method callback that an implementer runs when key input is done.
 */
package com.daltatia.cherokee.utils;

/**
 * @fileoverview 软键盘，完成事件回调
 * 
 */
public interface MyKeyListener {

    public void didKeyDone();
}
