/*
 * Stand-in for SMS billing, which can't be had here: the class MicroEmulator looks up for the
 * "sms" scheme of Connector.open. Its message connection builds the text message and always
 * refuses to send it, so every activation request answers unpaid.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	public javax.microedition.io.Connection open(final String name) throws IOException {
		return new Connection();
	}

	public Message newMessage(final String type) {
		return new Text();
	}

	public void send(final Message msg) throws IOException {
		final Text text = (Text) msg;
		throw new IOException("SMS to " + text.address + " refused: no billing here (" + text.payload + ")");
	}

	public void close() {
	}

	static final class Text implements TextMessage {
		String address;
		String payload;

		public void setAddress(final String address) {
			this.address = address;
		}

		public void setPayloadText(final String text) {
			this.payload = text;
		}
	}
}
