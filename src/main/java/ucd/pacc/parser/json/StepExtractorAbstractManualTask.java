/*
 * Reads the manual-task fields of a step's JSON object and applies them to a step: an optional
 * notification template name, an approval restriction, and a list of property definitions.
 * configureStep drives the work, taking the template and restriction from the base object and
 * turning each entry under "propDefs" into a PropertyDefinition whose options come from a
 * type-specific extractor. Scalar fields are read through getProperty, which looks up a string at
 * "$.<field>" and treats an empty value as absent. Definitions lacking a name or type, and role
 * restrictions lacking a role, are dropped rather than rejected, while a property type outside the
 * handled set throws.
 */
package ucd.pacc.parser.json;

import java.time.Instant;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.json.JsonObject;

import ucd.pacc.model.AbstractManualTaskStep;
import ucd.pacc.model.AnyUserTaskApprovalRestriction;
import ucd.pacc.model.CheckboxPropertyDefinitionOptions;
import ucd.pacc.model.DateTimePropertyDefinitionOptions;
import ucd.pacc.model.DeployingUserTaskApprovalRestriction;
import ucd.pacc.model.MultiSelectPropertyDefinitionOptions;
import ucd.pacc.model.NotificationTemplateName;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.PropertyDefinition;
import ucd.pacc.model.PropertyDefinitionOptions;
import ucd.pacc.model.PropertyDefinitionType;
import ucd.pacc.model.PropertyDescription;
import ucd.pacc.model.PropertyExpression;
import ucd.pacc.model.PropertyLabel;
import ucd.pacc.model.PropertyName;
import ucd.pacc.model.PropertyPattern;
import ucd.pacc.model.ResourceTypeName;
import ucd.pacc.model.RoleBasedTaskApprovalRestriction;
import ucd.pacc.model.RoleBasedTaskApprovalType;
import ucd.pacc.model.RoleName;
import ucd.pacc.model.RoleRestriction;
import ucd.pacc.model.SecurePropertyDefinitionOptions;
import ucd.pacc.model.SelectPropertyDefinitionOptions;
import ucd.pacc.model.SelectPropertyValue;
import ucd.pacc.model.TaskApprovalRestriction;
import ucd.pacc.model.TextAreaPropertyDefinitionOptions;
import ucd.pacc.model.TextPropertyDefinitionOptions;
import ucd.pacc.util.JsonUtil;
import ucd.pacc.util.Util;

/**
 * Generic over the manual-task step type T so that configureStep can fill in any
 * AbstractManualTaskStep subtype.
 */
abstract class StepExtractorAbstractManualTask<T extends AbstractManualTaskStep>
    extends StepExtractor<T> {

    StepExtractorAbstractManualTask(ParseSourcePosition position,
                                    JsonObject object,
                                    String context,
                                    JsonUtil     jsonUtil) {
        super(position, object, context, jsonUtil)   ;
    }

    /**
     * Template and restriction are set once each, but property definitions are appended through
     * addPropertyDefinition in "propDefs" array order, so each call adds every definition again.
     */
    protected void configureStep(T step) {
        step.setNotificationTemplate(getNotificationTemplate());
        step.setApprovalRestriction(getApprovalRestriction());

        findPropertyDefinitions()
            .forEach(step::addPropertyDefinition);
    }

    /**
     * An absent or empty "templateName" gives an empty Optional instead of a template with an
     * empty name.
     */
    protected Optional<NotificationTemplateName> getNotificationTemplate() {
        return findString(new JsonKey("templateName"), BASE)
            .filter(Util::isNotEmpty)
            .map(createParser(NotificationTemplateName::new));
    }

    /**
     * Precedence: a true deployingUserOnly wins over any role data; otherwise a contextType under
     * roleRestrictionData selects a role-based restriction; with neither, any user may approve.
     * For example, deployingUserOnly false plus a contextType yields the role-based branch.
     */
    protected TaskApprovalRestriction getApprovalRestriction() {
        var deployingUserOnly =
            findBoolean(new JsonKey("deployingUserOnly"), BASE);

        // A present but false flag falls through to the role check exactly as an absent one does.
        if (deployingUserOnly.isPresent() && deployingUserOnly.get()) {
            return new DeployingUserTaskApprovalRestriction();

        } else {
            // any user property should not be required in the json file
            // if a restriction isn't needed, so absence should default
            // to not requiring a restriction
            var contextType =
                findString(new JsonKey("contextType"),
                            new JsonPath("$.roleRestrictionData"));

            if (contextType.isPresent()) {
                var approvalType =
                    parse(RoleBasedTaskApprovalType::getForJsonKeyword,
                        contextType.get());

                var approvalRestriction =
                    new RoleBasedTaskApprovalRestriction(approvalType);

                // Restrictions are read from the raw roleRestrictionData object, and entries
                // without a role are skipped, so a role-based restriction may end up with none
                // added.
                findRoleRestrictions()
                    .forEach(approvalRestriction::addRestriction);

                return approvalRestriction;

            } else {
                return new AnyUserTaskApprovalRestriction();
            }
        }
    }

    /**
     * A missing "roleRestrictionData" or a missing "roleRestrictions" array both give an empty
     * stream instead of an error; array elements are passed through Util.asInstanceofStream for
     * JsonObject before extraction.
     */
    protected Stream<RoleRestriction> findRoleRestrictions() {
        return Optional.ofNullable(object.getJsonObject("roleRestrictionData"))
            .flatMap(o -> Optional.ofNullable(o.getJsonArray("roleRestrictions")))
            .map(Collection::stream)
            .orElse(Stream.empty())
            .flatMap(Util.asInstanceofStream(JsonObject.class))
            .flatMap(this::extractRoleRestriction);
    }

    /**
     * Returns a stream of zero or one element so that flatMap drops restrictions with no role; the
     * resource type is optional and is set even when empty.
     */
    protected Stream<RoleRestriction> extractRoleRestriction(JsonObject roleRestriction) {
        var role                = findRole(roleRestriction);
        var resourceType        = findResourceType(roleRestriction);

        return role
            .map(RoleRestriction::new)
            .map(rr -> { rr.setResourceType(resourceType); return rr; })
            .map(Stream::of)
            .orElse(Stream.empty());
    }

    /**
     * "roleName" is preferred, and "roleId" is consulted only when the name is missing or empty;
     * either becomes a RoleName.
     */
    protected Optional<RoleName> findRole(JsonObject roleRestriction) {
        var role =
            getProperty(roleRestriction, RoleName::new, "roleName");

        if (!role.isPresent()) {
            role = getProperty(roleRestriction, RoleName::new, "roleId");
        }
        return role;
    }

    /**
     * Same fallback as findRole: "resourceRoleName" first, then "resourceRoleId" when the name is
     * missing or empty.
     */
    protected Optional<ResourceTypeName> findResourceType(JsonObject roleRestriction) {
        var resourceTypeName =
            getProperty(roleRestriction, ResourceTypeName::new, "resourceRoleName");

        if (!resourceTypeName.isPresent()) {
            resourceTypeName =
                getProperty(roleRestriction, ResourceTypeName::new, "resourceRoleId");
        }
        return resourceTypeName;
    }

    /**
     * A missing "propDefs" array gives an empty stream, so steps without property definitions need
     * no such key.
     */
    protected Stream<PropertyDefinition> findPropertyDefinitions() {
        return Optional.ofNullable(object.getJsonArray("propDefs"))
            .map(Collection::stream)
            .orElse(Stream.empty())
            .flatMap(Util.asInstanceofStream(JsonObject.class))
            .flatMap(this::extractPropertyDefinition);
    }

    /**
     * Both a non-empty name and a recognised type are required; otherwise the entry is dropped
     * without error. Each kept definition gets options built from its own type.
     */
    protected Stream<PropertyDefinition> extractPropertyDefinition(JsonObject jsonPropdef) {
        var name = getName(jsonPropdef);
        var type = getType(jsonPropdef);

        if (name.isPresent() && type.isPresent()) {

            var value = new PropertyDefinition(type.get(), name.get());
            value.setOptions(Optional.of(extractPropertyDefinitionOptions(value, jsonPropdef)));

            return Stream.of(value);

        } else {
            return Stream.empty();
        }
    }

    /**
     * A type with no case here throws a RuntimeException naming the type, which aborts the whole
     * extraction instead of skipping the one entry.
     */
    protected PropertyDefinitionOptions extractPropertyDefinitionOptions(PropertyDefinition propdef,
                                                                       JsonObject jsonPropdef) {
        var type = propdef.getType();

        switch(type) {
            case TEXT:
                return extractTextPropertyDefinitionOptions(jsonPropdef);

            case TEXT_AREA:
                return extractTextAreaPropertyDefinitionOptions(jsonPropdef);

            case SECURE:
                return extractSecurePropertyDefinitionOptions(jsonPropdef);

            case CHECKBOX:
                return extractCheckboxPropertyDefinitionOptions(jsonPropdef);

            case DATE_TIME:
                return extractDateTimePropertyDefinitionOptions(jsonPropdef);

            case SELECT:
                return extractSelectPropertyDefinitionOptions(jsonPropdef);

            case MULTI_SELECT:
                return extractMultiSelectPropertyDefinitionOptions(jsonPropdef);

            default: throw new RuntimeException("unimplemented property definition type: " + type);
        }
    }

    /**
     * Text options are the common ones plus "value" kept as an unparsed property expression
     * default.
     */
    protected TextPropertyDefinitionOptions extractTextPropertyDefinitionOptions(JsonObject jsonPropdef) {
        var options = new TextPropertyDefinitionOptions();
        configureCommonOptions(options, jsonPropdef);
        options.setDefaultValue(getPropertyExpressionDefaultValue(jsonPropdef));
        return options;
    }

    protected TextAreaPropertyDefinitionOptions extractTextAreaPropertyDefinitionOptions(JsonObject jsonPropdef) {
        var options = new TextAreaPropertyDefinitionOptions();
        configureCommonOptions(options, jsonPropdef);
        options.setDefaultValue(getPropertyExpressionDefaultValue(jsonPropdef));
        return options;
    }

    /**
     * Unlike the other types, secure options set label, description and required but never a
     * pattern.
     */
    protected SecurePropertyDefinitionOptions extractSecurePropertyDefinitionOptions(JsonObject jsonPropdef) {
        var options = new SecurePropertyDefinitionOptions();
        options.setLabel(getLabel(jsonPropdef));
        options.setDescription(getDescription(jsonPropdef));
        options.setRequired(getRequired(jsonPropdef));
        options.setDefaultValue(getPropertyExpressionDefaultValue(jsonPropdef));
        return options;
    }

    /**
     * The default is a plain boolean: a missing or empty "value", or any text Boolean.parseBoolean
     * does not read as true, gives false.
     */
    protected CheckboxPropertyDefinitionOptions extractCheckboxPropertyDefinitionOptions(JsonObject jsonPropdef) {
        var options = new CheckboxPropertyDefinitionOptions();
        configureCommonOptions(options, jsonPropdef);
        options.setDefaultValue(getCheckboxDefaultValue(jsonPropdef));
        return options;
    }

    /**
     * "value" is read as epoch milliseconds, so "1000" yields an Instant one second after the
     * epoch; a non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    protected DateTimePropertyDefinitionOptions extractDateTimePropertyDefinitionOptions(JsonObject jsonPropdef) {
        var options = new DateTimePropertyDefinitionOptions();
        configureCommonOptions(options, jsonPropdef);
        options.setDefaultValue(getDateTimeDefaultValue(jsonPropdef));
        return options;
    }

    /**
     * Allowed values are added in array order before the single default is read from the
     * definition's own "value".
     */
    protected SelectPropertyDefinitionOptions extractSelectPropertyDefinitionOptions(JsonObject jsonPropdef) {
        var options = new SelectPropertyDefinitionOptions();
        configureCommonOptions(options, jsonPropdef);

        findAllowedValues(jsonPropdef)
            .forEach(options::addValue);

        configureSelectDefaultValue(options, jsonPropdef);
        return options;
    }

    protected MultiSelectPropertyDefinitionOptions extractMultiSelectPropertyDefinitionOptions(JsonObject jsonPropdef) {
        var options = new MultiSelectPropertyDefinitionOptions();
        configureCommonOptions(options, jsonPropdef);

        findAllowedValues(jsonPropdef)
            .forEach(options::addValue);

        // Unlike single select, the default may hold several values.
        configureMultiSelectDefaultValues(options, jsonPropdef);
        return options;
    }

    protected void configureSelectDefaultValue(SelectPropertyDefinitionOptions options,
                                               JsonObject                      jsonPropdef) {
        options.setDefaultValue(getSelectPropertyValueValue(jsonPropdef));
    }

    /**
     * The "value" string is split by splitOnCommas and each piece becomes one default
     * SelectPropertyValue; a missing or empty value adds no defaults.
     */
    protected void configureMultiSelectDefaultValues(MultiSelectPropertyDefinitionOptions options,
                                                     JsonObject                           jsonPropdef) {
        getProperty(jsonPropdef, this::splitOnCommas, "value")
            .orElse(Stream.empty())
            .map(createParser(SelectPropertyValue::new))
            .forEach(options::addDefaultValue);
    }

    /**
     * A missing "allowedValues" array gives an empty stream; each element goes through
     * Util.asInstanceofStream for JsonObject and then extractSelectPropertyValue.
     */
    protected Stream<SelectPropertyValue> findAllowedValues(JsonObject jsonPropdef) {
        return Optional.ofNullable(jsonPropdef.getJsonArray("allowedValues"))
            .map(Collection::stream)
            .orElse(Stream.empty())
            .flatMap(Util.asInstanceofStream(JsonObject.class))
            .flatMap(this::extractSelectPropertyValue);
    }

    /**
     * Entries without a non-empty "value" are dropped; the label is optional and set on the value
     * even when empty.
     */
    protected Stream<SelectPropertyValue> extractSelectPropertyValue(JsonObject selectPropertyValue) {
        var value =
            getSelectPropertyValueValue(selectPropertyValue);

        var label =
            getSelectPropertyValueLabel(selectPropertyValue);

        value.ifPresent(v -> v.setLabel(label));
        return value.map(Stream::of).orElse(Stream.empty());
    }

    protected Optional<PropertyLabel> getSelectPropertyValueLabel(JsonObject propdef) {
        return getProperty(propdef, PropertyLabel::new, "label");
    }

    protected Optional<SelectPropertyValue> getSelectPropertyValueValue(JsonObject propdef) {
        return getProperty(propdef, SelectPropertyValue::new, "value");
    }

    protected void configureCommonOptions(PropertyDefinitionOptions options,
                                        JsonObject                 jsonPropdef) {
        options.setLabel(getLabel(jsonPropdef));
        options.setDescription(getDescription(jsonPropdef));
        options.setPattern(getPattern(jsonPropdef));
        options.setRequired(getRequired(jsonPropdef));
    }

    protected Optional<PropertyExpression> getPropertyExpressionDefaultValue(JsonObject propdef) {
        return getProperty(propdef, PropertyExpression::new, "value");
    }

    protected Optional<Instant> getDateTimeDefaultValue(JsonObject propdef) {
        return getProperty(propdef, Long::parseLong, "value")
            .map(Instant::ofEpochMilli);
    }

    protected boolean getCheckboxDefaultValue(JsonObject propdef) {
        return getProperty(propdef, Boolean::parseBoolean, "value")
            .orElse(false);
    }

    protected Optional<PropertyName> getName(JsonObject propdef) {
        return getProperty(propdef, PropertyName::new, "name");
    }

    protected Optional<PropertyDefinitionType> getType(JsonObject propdef) {
        return getProperty(propdef, PropertyDefinitionType::getForJsonKeyword, "type");
    }

    protected Optional<PropertyLabel> getLabel(JsonObject propdef) {
        return getProperty(propdef, PropertyLabel::new, "label");
    }

    protected Optional<PropertyPattern> getPattern(JsonObject propdef) {
        return getProperty(propdef, PropertyPattern::new, "pattern");
    }

    protected Optional<PropertyDescription> getDescription(JsonObject propdef) {
        return getProperty(propdef, PropertyDescription::new, "description");
    }

    /**
     * The central field lookup: fieldName "label" becomes the path "$.label", read by
     * jsonUtil.findUnique as a String. Empty strings are filtered out before parsing, so no parser
     * here ever receives "".
     */
    protected <U> Optional<U> getProperty(JsonObject        object,
                                      Function<String, U> parser,
                                      String              fieldName) {
        return jsonUtil
            .findUnique(object, "$." + fieldName, String.class)
            .filter(Util::isNotEmpty)
            .map(parser);
    }

    /**
     * "required" is read as a JSON boolean rather than through getProperty; when absent it
     * defaults to false.
     */
    protected boolean getRequired(JsonObject propdef) {
        return jsonUtil
            .findUnique(propdef, "$.required", Boolean.class)
            .orElse(false);
    }
}
