/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.tencent.gamematrix.xfcg.yjp;

public class YjpSEIPacket_$$ExternalSynthetic0 {
}
