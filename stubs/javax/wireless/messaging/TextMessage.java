/*
 * Stand-in for the SMS API (no registry serves it): a text message.
 */
package javax.wireless.messaging;

public interface TextMessage {

    void setAddress(String address);

    void setPayloadText(String text);
}
