/*
 * Declares an empty public class with no members.
 */
package com.tencent.gamematrix.xfcg.yjp;

public class YjpDecodeSEIParser_$$ExternalSynthetic0 {}
