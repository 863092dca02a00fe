/*
 * Declares an empty class with no fields or methods.
 */
package com.raltator.jobnowchina.model;

public class ChatMessge {
}
