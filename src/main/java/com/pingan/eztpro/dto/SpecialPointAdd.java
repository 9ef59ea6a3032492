package com.pingan.eztpro.dto;

/**
 * 万里通查询结果中的一条特殊积分记录（没有被读取的字段）。
 */
public class SpecialPointAdd {
}
