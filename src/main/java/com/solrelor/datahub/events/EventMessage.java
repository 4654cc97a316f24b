package com.solrelor.datahub.events;

/**
 * An event for the hub: its code and its data (a JSON text).
 */
public class EventMessage {
	private String _code;
	private String _data;

	public EventMessage(String code) {
		_code = code;
	}

	public String getCode() {
		return _code;
	}

	public String getData() {
		return _data;
	}

	public void setData(String data) {
		_data = data;
	}
}
