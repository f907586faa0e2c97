/*
 * ProtocolException subtype for template errors, adding no state or messages.
 */
package sdk;

public class TemplateException extends ProtocolException {

}
