/*
 * String wrapper that declares a minimum length of 1 to its StringishImpl base.
 */
package ucd.pacc.model;

public class CommentPrompt
  extends StringishImpl
{
  public CommentPrompt(String value)
  {
    super(value);
  }

  @Override
  protected int getMinLength()
  {
    return 1;
  }
}
