/*
 * String wrapper that declares a minimum length of 1 to its StringishImpl base.
 */
package ucd.pacc.model;

public class CaseMatch
  extends StringishImpl
{
  public CaseMatch(String value)
  {
    super(value);
  }

  @Override
  protected int getMinLength()
  {
    return 1;
  }
}
