/*
 * Abstract contract with five methods for reading contacts; subclasses share the U+FFFF delimiter
 * from delimiter().
 */
package com.brilabex.aura.feature.phone;

abstract class ContactsReaderInterface {
    abstract boolean Reset();
    abstract String ReadNext();
    abstract String ReadPhoto(int imageSize);
    abstract int GetCount();
    abstract String GetContact(String id);

    protected static String delimiter(){
        return "\uFFFF";
    }

}
