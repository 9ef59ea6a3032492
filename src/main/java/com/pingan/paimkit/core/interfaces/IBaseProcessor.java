package com.pingan.paimkit.core.interfaces;

/**
 * 交给管理器（BaseManager）的处理器
 */
public interface IBaseProcessor {
}
