package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the billing messages of a purchase through the phone's messaging API. A billing code from
 * the JAD reads address:port:text.
 */
public final class SmsHelper {
    static String smsAddress = null;
    static String smsPort = null;
    private static String smsText = null;

    public static final String getString(final String key, final GameCanvas canvas) {
        return canvas.midlet.readProperty(key);
    }

    // The JAD's values are plain text.
    public static final String resolve(final String value) {
        return value;
    }

    public static final void sendSms(final String code) {
        final int port = code.indexOf(':');
        final int text = code.indexOf(':', port + 1);
        smsAddress = code.substring(0, port);
        smsPort = code.substring(port + 1, text);
        smsText = code.substring(text + 1);
    }

    /**
     * true only when the message went out.
     */
    public static final boolean sendAndWait(final String address, final String port) {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + address + ":" + port);
            final TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(smsText);
            connection.send(message);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
        finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            }
            catch (Exception ex) {
            }
        }
    }
}
