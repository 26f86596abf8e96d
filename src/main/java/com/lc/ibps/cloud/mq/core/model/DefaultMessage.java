/*
 * Holds a payload fixed at construction plus an exchange and routing settable afterwards; when
 * either is null or blank (a single space in the producer tests), the producer's default applies.
 */
package com.lc.ibps.cloud.mq.core.model;

/**
* <pre>
* 描述：默认队列消息，携带消息体及可选的交换器、路由
* </pre>
*/
public class DefaultMessage<T> implements Message<T> {
	private static final long serialVersionUID = 1L;

	private T payload;
	private String exchange;
	private String routing;

	public DefaultMessage(T payload) {
		this.payload = payload;
	}

	public T getPayload() {
		return payload;
	}

	@Override
	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	@Override
	public String getRouting() {
		return routing;
	}

	public void setRouting(String routing) {
		this.routing = routing;
	}
}
