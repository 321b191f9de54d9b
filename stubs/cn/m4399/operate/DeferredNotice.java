// Stand-in for the 4399 operate SDK: a notice shown once the others are closed.
package cn.m4399.operate;

public class DeferredNotice extends HeartbeatResult.Notice {
}
