/*
 * Subclasses the support FileProvider unchanged, giving the app its own provider class.
 */
package com.talnetia.color.changer.pro.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider  extends FileProvider {
}
