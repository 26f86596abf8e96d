package com.lc.ibps.cloud.mq.core.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
* <pre>
* 描述：RabbitMQ 连接及交换器配置，前缀 com.lc.mq.rabbit
* </pre>
*/
@ConfigurationProperties(prefix = "com.lc.mq.rabbit")
public class RabbitConfigure {
	private String addresses;
	private String host = "localhost";
	private int port = 5672;
	private String username = "guest";
	private String password = "guest";
	private String virtualHost = "/";
	private boolean publisherConfirms;
	private int connectionTimeout = 60000;
	private boolean durable = true;
	private boolean autoDelete;

	public String getAddresses() {
		return addresses;
	}

	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVirtualHost() {
		return virtualHost;
	}

	public void setVirtualHost(String virtualHost) {
		this.virtualHost = virtualHost;
	}

	public boolean isPublisherConfirms() {
		return publisherConfirms;
	}

	public void setPublisherConfirms(boolean publisherConfirms) {
		this.publisherConfirms = publisherConfirms;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public boolean isDurable() {
		return durable;
	}

	public void setDurable(boolean durable) {
		this.durable = durable;
	}

	public boolean isAutoDelete() {
		return autoDelete;
	}

	public void setAutoDelete(boolean autoDelete) {
		this.autoDelete = autoDelete;
	}
}
