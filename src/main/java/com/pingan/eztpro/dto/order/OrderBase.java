/*
 * Empty common supertype for the order DTOs, adding no fields or behaviour.
 */
package com.pingan.eztpro.dto.order;

/**
 * 订单基类
 */
public class OrderBase {

	public OrderBase() {
		super();
	}

}
