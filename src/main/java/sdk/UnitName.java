/*
 * Holds a unit word in three forms: the count form chosen by the caller, plus explicit singular
 * and plural. Speech rules can temporarily force singular or plural. A flag records that the unit
 * was already spoken, so callers don't append it twice.
 */
package sdk;

final class UnitName
{
  private boolean distanceSent = false;
  private String countForm = null;
  private boolean forced = false;
  private String forcedForm = null;
  private String singularForm = null;
  private String pluralForm = null;

  // constructor

  UnitName(String count_form, String singular_form, String plural_form)
  {
    this.countForm = count_form;
    this.singularForm = singular_form;
    this.pluralForm = plural_form;
  }

  public String getText()
  {
    if (this.forced)
    {
      return this.forcedForm;
    }
    else
    {
      return this.countForm;
    }
  }

  public boolean isDistanceSent()
  {
    return this.distanceSent;
  }

  public void setDistanceSent(boolean distance_sent)
  {
    this.distanceSent = distance_sent;
  }

  public void forceSingular()
  {
    this.forced = true;
    this.forcedForm = this.singularForm;
  }

  public void forcePlural()
  {
    this.forced = true;
    this.forcedForm = this.pluralForm;
  }

  public void clearForce()
  {
    this.forced = false;
  }

}
