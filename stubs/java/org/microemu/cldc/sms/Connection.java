// Stands in for the phone's SMS network, found by MicroEmulator's Connector for "sms://...".
// Premium SMS is a billing service, so this stand-in refuses every message: send always throws.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        throw new IOException("SMS refused: premium SMS is a billing service");
    }

    public void close() {
    }

    /** A text message that only holds its text. */
    static final class Text implements TextMessage {
        String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
