package com.brilabex.aura.helper.interfaces;

/**
 * The engine asks the UI to carry out a command (open a screen, a link, ...).
 */
public interface InvokeCommandListener {
    void onInvokeCommand(String command, String argument);
}
