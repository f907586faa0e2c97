/*
 * Supplies a TemplateElement; implementations decide where it comes from.
 */
package sdk;

public interface TemplateSource {

    TemplateElement getElement();

}
