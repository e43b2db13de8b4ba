// Stand-in for Tencent MTA analytics (com.tencent.stat): the exception startStatService declares.
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
