// Stands in for the phone's WMA messaging API (JSR 120): a text message.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
