package sdk;

final class UnitName
{
  private boolean distanceSent = false;
  private String singularForm = null;
  private boolean forced = false;
  private String forcedForm = null;
  private String pluralForm = null;
  private String forcedPluralForm = null;

  // constructor

  UnitName(String singular_form, String plural_form, String forced_plural_form)
  {
    this.singularForm = singular_form;
    this.pluralForm = plural_form;
    this.forcedPluralForm = forced_plural_form;
  }

  public String getText()
  {
    if (this.forced)
    {
      return this.forcedForm;
    }
    else
    {
      return this.singularForm;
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
    this.forcedForm = this.pluralForm;
  }

  public void forcePlural()
  {
    this.forced = true;
    this.forcedForm = this.forcedPluralForm;
  }

  public void clearForce()
  {
    this.forced = false;
  }

}
