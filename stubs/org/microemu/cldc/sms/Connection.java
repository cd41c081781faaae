/*
 * Billing stand-in: the sms:// connection as MicroEmulator's Connector finds it. Sending a text
 * is premium-rate billing, which is not rebuilt here: every send is refused (unpaid) unless a
 * test itself calls setPaid(true). Nothing in the game sets it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private static boolean paid = false;
    private static String lastSent = null;

    /** For tests only: whether billing answers paid. */
    public static void setPaid(boolean answer) {
        paid = answer;
    }

    /** The last text billed, as "address payload", or null. */
    public static String getLastSent() {
        return lastSent;
    }

    private String url;

    public javax.microedition.io.Connection open(String name) throws IOException {
        url = name;
        return this;
    }

    /**
     * The type argument is ignored here; the real API returns a BinaryMessage for the binary type.
     */
    public TextMessage newMessage(String type) {
        return new TextMessage() {
            private String address;
            private String text;

            public void setAddress(String address) {
                this.address = address;
            }

            public void setPayloadText(String text) {
                this.text = text;
            }

            public String toString() {
                return (address != null ? address : url) + " " + text;
            }
        };
    }

    public void send(TextMessage message) throws IOException {
        if (!paid) {
            throw new IOException("billing refused: unpaid");
        }
        lastSent = message.toString();
    }

    /**
     * close does nothing here, so later sends still work; the real API throws IOException once the
     * connection is closed.
     */
    public void close() {
    }
}
