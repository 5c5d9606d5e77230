package com.library.datacenter;

/**
 * <Pre>
 * 定义一个统一的接口，以规范资源的释放过程
 */
public interface ReleaseAble {
    /**
     * <Pre>
     * 执行对象内部持有的资源释放操作
     */
    public void Release();
}
