/*
 * Raised when TemplateTable finds structure flags that do not form a tree.
 */
package sdk;

public class TemplateStructureException extends ProtocolException {

}
