// Stands in for the phone's WMA messaging API (JSR 120): a message.
package javax.wireless.messaging;

public interface Message {
}
