/*
 * The two resource selection modes, each mapped to a pac keyword and a JSON keyword. For example,
 * WITH_CHANGED_COMPONENT is "with-changed-component" in pac and "ONLY_WHERE_COMPONENTS_CHANGED" in
 * JSON.
 */
package ucd.pacc.model;

public enum ChangedComponentResourceSelectionMode
  implements ModelValueEnum
{
  ALL
  {
    @Override
    public String getPacKeyword()
    {
      return "all";
    }

    @Override
    public String getJsonKeyword()
    {
      return "ALL_MAPPED_RESOURCES";
    }
  },
  WITH_CHANGED_COMPONENT
  {
    @Override
    public String getPacKeyword()
    {
      return "with-changed-component";
    }

    @Override
    public String getJsonKeyword()
    {
      return "ONLY_WHERE_COMPONENTS_CHANGED";
    }
  };

  /**
   * Both lookups pass this enum's class to the generic ModelValueEnum helpers.
   */
  public static ChangedComponentResourceSelectionMode getForPacKeyword(String text)
  {
    return ModelValueEnum.getForPacKeyword(ChangedComponentResourceSelectionMode.class, text);
  }

  public static ChangedComponentResourceSelectionMode getForJsonKeyword(String text)
  {
    return ModelValueEnum.getForJsonKeyword(ChangedComponentResourceSelectionMode.class, text);
  }
}
