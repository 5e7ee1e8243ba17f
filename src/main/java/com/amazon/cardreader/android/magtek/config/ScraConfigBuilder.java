/*
 * Checks a SCRAConfiguration block in a pull-parser stream against one device and model, then
 * rebuilds that block as a SOAP response envelope. matchesDevice resets and refills configParams
 * and records the status while it scans one block. toString then writes the device, the model, the
 * status and every collected param into a fixed envelope. Because configParams is reset on each
 * matchesDevice call, only the last block scanned is kept. The status, however, carries over from
 * earlier blocks unless a later block sets it.
 */
package com.amazon.cardreader.android.magtek.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Builder for static "configuration objects" we use to represent xml schema for Magtek Configuration Services
 */

final class ScraConfigBuilder {
	/**
	 * Package-visible so callers can check whether any param was collected.
	 */
	List<ConfigParam> configParams = new ArrayList<ConfigParam>();
	private String device;
	private String status;
	private String model;

	ScraConfigBuilder(final String device, final String model){
		this.device = device;
		this.model = model;
	}

	final void addParam(final ConfigParam param){
		this.configParams.add(param);
	}

	/**
	 * Calls next() before looking at any event, so the event the parser currently sits on, usually
	 * the SCRAConfiguration start tag, is skipped. Returns at that block's end tag with true only
	 * if both Device and Model text matched. Returns false if the document ends first.
	 */
	final boolean matchesDevice(XmlPullParser xml) throws IOException, XmlPullParserException {
		this.configParams = new ArrayList<ConfigParam>();
		int event = xml.getEventType();
		String publicName = null;
		boolean deviceMatched = false;
		boolean modelMatched = false;

		while(event != XmlPullParser.END_DOCUMENT){
			event = xml.next();
			switch(event){
				case XmlPullParser.START_TAG:
					// Text events are attributed to the most recently opened element until it closes.
					publicName = xml.getName();
					if (ConfigElement.ConfigParam.name().equalsIgnoreCase(publicName)) {
						this.addParam(new ConfigParam(xml));
					}
					break;

				case XmlPullParser.TEXT:
					String text = xml.getText();
					if(ConfigElement.Device.name().equalsIgnoreCase(publicName)){
						// The text must equal the whole value apart from letter case; any
						// surrounding whitespace inside the element makes the match fail.
						if(text.equalsIgnoreCase(this.device)){
							deviceMatched = true;
						}
					}
					if(ConfigElement.Model.name().equalsIgnoreCase(publicName)){
						if(text.equalsIgnoreCase(this.model)){
							modelMatched = true;
						}
					}

					if(ConfigElement.Status.name().equalsIgnoreCase(publicName)){
						status = text;
					}
					break;

				case XmlPullParser.END_TAG:
					String name = xml.getName();
					// Clearing the name stops text after a closed element, such as whitespace
					// between tags, from being read as Device, Model or Status.
					publicName = null;
					if(ConfigElement.SCRAConfiguration.name().equalsIgnoreCase(name)){
						return modelMatched && deviceMatched;
					}
					break;
			}
		}
		return false;
	}

	@Override
	public final String toString(){
		StringBuilder builder = new StringBuilder();
		// The default is stored back into the field, so later calls and later blocks without a
		// Status also report "1".
		if(this.status == null){
			this.status = "1"; //Default this status code unless one has already been declared earlier in the xml
		}
		builder.append(
				String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><GetDeviceConfigResponse xmlns=\"http://ns.magtek.com/deviceconfig/\"><GetDeviceConfigResult><Payload><SCRAConfigurations><SCRAConfiguration><ReaderType/><DeviceInfo><SDK/><Device>%s</Device><Model>%s</Model><Platform>Android</Platform><Release/><Firmware/><Status>%s</Status></DeviceInfo><ConfigParams>", device, model, this.status));
		// Each param is written by its own toString, in the order the parser met them.
		for(ConfigParam param : configParams) {
			builder.append(param.toString());
		}
		builder.append("</ConfigParams><StatusCode><Number>0</Number></StatusCode></SCRAConfiguration></SCRAConfigurations><StatusCode><Number>0</Number></StatusCode></Payload></GetDeviceConfigResult></GetDeviceConfigResponse></soap:Body></soap:Envelope>");
		return builder.toString();
	}
}
