/*
 * Declares an empty class with no fields or methods.
 */
package com.oblalor.android.car.utils;

public class QRCodeParser {
}
