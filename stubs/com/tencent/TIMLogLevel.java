// Stand-in for the Tencent IM SDK: the log level; the stand-in logs failed relay calls at it.
package com.tencent;

public enum TIMLogLevel {
	ERROR
}
