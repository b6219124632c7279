/*
 * Holds one public, mutable static long, nowTime, with no logic.
 */
package com.kx.box;

public class Constant {
          public static long nowTime;
}
