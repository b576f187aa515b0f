/*
 * Builds a remove-inventory-status step from its step name and the inventory status name parsed
 * from the required status field, which is read with mustGetString so a missing value fails
 * extraction.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.InventoryStatusName;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.RemoveInventoryStatusStep;
import ucd.pacc.util.JsonUtil;

class StepExtractorRemoveInventoryStatus extends StepExtractor<RemoveInventoryStatusStep>
{
	StepExtractorRemoveInventoryStatus(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "remove inventory status step", jsonUtil);
	}

	@Override
	public RemoveInventoryStatusStep extract()
	{
		return new RemoveInventoryStatusStep(position, getStepName(), getStatusName());
	}

	private InventoryStatusName getStatusName()
	{
		return parse(InventoryStatusName::new, mustGetString("status"));
	}
}
