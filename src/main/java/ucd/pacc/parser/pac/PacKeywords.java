/*
 * Declares each keyword of the PAC language as a public static final String constant and, when the
 * class is initialised, gathers the values of all such constants by reflection into one sorted,
 * unmodifiable list that getAllKeywords returns. A new keyword therefore only needs a new constant
 * of that form, and the list picks it up with no further edits. Code outside the class can reach
 * the list only after class initialisation has finished, so getAllKeywords never returns null to
 * it.
 */
package ucd.pacc.parser.pac;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Holds the keywords of PAC language.
 */
public final class PacKeywords {

	/**
	 * Obtains a collection of all the keywords.
	 * 
	 * @return the keywords, as an unmodifiable list
	 */
	public static List<String> getAllKeywords() {
		// Returns the same shared list on every call; it is built once in the static initialiser
		// and sorted in natural String order, and any attempt to modify it throws
		// UnsupportedOperationException.
		return allKeywords;
	}

	/** Keyword. */
	public static final String ACQUIRE_LOCK = "acquire-lock";

	/** Keyword. */
	public static final String ADD_INVENTORY_STATUS = "add-inventory-status";

	/** Keyword. */
	public static final String ADD_PROCESS_WARNING = "add-process-warning";

	/** Keyword. */
	public static final String ALL = "all";

	/** Keyword. */
	public static final String ANY_USER = "any-user";

	/** Keyword. */
	public static final String APPLICATION_MANUAL_TASK = "application-manual-task";

	/** Keyword. */
	public static final String APPLICATION_ROLES = "application-roles";

	/** Keyword. */
	public static final String APPLICATION_RUN_COMPONENT_PROCESS = "application-run-component-process";

	/** Keyword. */
	public static final String APPLY_CONFIGURATION = "apply-configuration";

	/** Keyword. */
	public static final String AS = "as";

	/** Keyword. */
	public static final String CASE = "case";

	/** Keyword. */
	public static final String CHECKBOX = "checkbox";

	/** Keyword. */
	public static final String COMMAND = "command";

	/** Keyword. */
	public static final String COMMENT_PROMPT = "comment-prompt";

	/** Keyword. */
	public static final String COMMENT_REQUIRED = "comment-required";

	/** Keyword. */
	public static final String COMPLETE = "complete";

	/** Keyword. */
	public static final String COMPONENT = "component";

	/** Keyword. */
	public static final String COMPONENT_MANUAL_TASK = "component-manual-task";

	/** Keyword. */
	public static final String COMPONENT_ROLES = "component-roles";

	/** Keyword. */
	public static final String COMPONENT_RUN_COMPONENT_PROCESS = "component-run-component-process";

	/** Keyword. */
	public static final String DATE_TIME = "date-time";

	/** Keyword. */
	public static final String DEFAULT = "default";

	/** Keyword. */
	public static final String DEPLOYING_USER = "deploying-user";

	/** Keyword. */
	public static final String DESCRIPTION = "description";

	/** Keyword. */
	public static final String END = "end";

	/** Keyword. */
	public static final String ENVIRONMENT_ROLES = "environment-roles";

	/** Keyword. */
	public static final String EVALUATE = "evaluate";

	/** Keyword. */
	public static final String FAILURE = "failure";

	/** Keyword. */
	public static final String FAIL_FAST = "fail-fast";

	/** Keyword. */
	public static final String FALSE = "false";

	/** Keyword. */
	public static final String FINISH = "finish";

	/** Keyword. */
	public static final String FOR = "for";

	/** Keyword. */
	public static final String FOR_EACH_AGENT = "for-each-agent";

	/** Keyword. */
	public static final String FOR_EACH_RESOURCE_TAG = "for-each-resource-tag";

	/** Keyword. */
	public static final String GENERIC_MANUAL_TASK = "generic-manual-task";

	/** Keyword. */
	public static final String GROUP = "group";

	/** Keyword. */
	public static final String GROUPS = "groups";

	/** Keyword. */
	public static final String IDENTITIES = "identities";

	/** Keyword. */
	public static final String IGNORE_CHILD_WARNINGS = "ignore-child-warnings";

	/** Keyword. */
	public static final String INSTALL_COMPONENT = "install-component";

	/** Keyword. */
	public static final String INSTALL_MULTIPLE_COMPONENTS = "install-multiple-components";

	/** Keyword. */
	public static final String IS = "is";

	/** Keyword. */
	public static final String JOIN = "join";

	/** Keyword. */
	public static final String LABEL = "label";

	/** Keyword. */
	public static final String LOCK = "lock";

	/** Keyword. */
	public static final String MAX_CONCURRENT_AGENTS = "max-concurrent-agents";

	/** Keyword. */
	public static final String MAX_CONCURRENT_COMPONENTS = "max-concurrent-components";

	/** Keyword. */
	public static final String MAX_CONCURRENT_PROCESSES = "max-concurrent-processes";

	/** Keyword. */
	public static final String MAX_CONCURRENT_TAGS = "max-concurrent-tags";

	/** Keyword. */
	public static final String MILLIS = "millis";

	/** Keyword. */
	public static final String MULTI_SELECT = "multi-select";

	/** Keyword. */
	public static final String NOTIFICATION_TEMPLATE = "notification-template";

	/** Keyword. */
	public static final String OF = "of";

	/** Keyword. */
	public static final String ON = "on";

	/** Keyword. */
	public static final String PATTERN = "pattern";

	/** Keyword. */
	public static final String PLUGIN = "plugin";

	/** Keyword. */
	public static final String PRECONDITION_SCRIPT = "precondition-script";

	/** Keyword. */
	public static final String PROCESS = "process";

	/** Keyword. */
	public static final String PROPERTY = "property";

	/** Keyword. */
	public static final String PROPERTY_DEFINITION = "property-definition";

	/** Keyword. */
	public static final String RELEASE_LOCK = "release-lock";

	/** Keyword. */
	public static final String REMOVE_INVENTORY_STATUS = "remove-inventory-status";

	/** Keyword. */
	public static final String REMOVE_UNDESIRED_INCREMENTAL_VERSIONS = "remove-undesired-incremental-versions";

	/** Keyword. */
	public static final String REPLACE_WITH_LAST_DEPLOYED = "replace-with-last-deployed";

	/** Keyword. */
	public static final String REQUIRED = "required";

	/** Keyword. */
	public static final String RESOURCE_PATH = "resource-path";

	/** Keyword. */
	public static final String RESTRICT_APPROVAL_TO = "restrict-approval-to";

	/** Keyword. */
	public static final String ROLE = "role";

	/** Keyword. */
	public static final String ROLLBACK_COMPONENT = "rollback-component";

	/** Keyword. */
	public static final String ROLLBACK_MULTIPLE_COMPONENTS = "rollback-multiple-components";

	/** Keyword. */
	public static final String ROLLBACK_TYPE = "rollback-type";

	/** Keyword. */
	public static final String RUN_AS_DAEMON = "run-as-daemon";

	/** Keyword. */
	public static final String RUN_GENERIC_PROCESS = "run-generic-process";

	/** Keyword. */
	public static final String RUN_GENERIC_PROCESS_FOR_EACH_AFFECTED_RESOURCE = "run-generic-process-for-each-affected-resource";

	/** Keyword. */
	public static final String RUN_ON_FIRST_ONLINE_RESOURCE_ONLY = "run-on-first-online-resource-only";

	/** Keyword. */
	public static final String RUN_OPERATIONAL_PROCESS_FOR_MULTIPLE_COMPONENTS = "run-operational-process-for-multiple-components";

	/** Keyword. */
	public static final String RUN_PROCESS_FOR_EACH_VERSION = "run-process-for-each-version";

	/** Keyword. */
	public static final String SECURE = "secure";

	/** Keyword. */
	public static final String SELECT = "select";

	/** Keyword. */
	public static final String SELECTED = "selected";

	/** Keyword. */
	public static final String SELECTED_WITH_PROCESS = "selected-with-process";

	/** Keyword. */
	public static final String SELECT_COMPONENTS_BY_TAG = "select-components-by-tag";

	/** Keyword. */
	public static final String SELECT_RESOURCES = "select-resources";

	/** Keyword. */
	public static final String SELECT_RESOURCES_BY_CHANGED_COMPONENT_LIST = "select-resources-by-changed-component-list";

	/** Keyword. */
	public static final String SELECT_RESOURCES_BY_CHANGED_COMPONENT_TAG = "select-resources-by-changed-component-tag";

	/** Keyword. */
	public static final String SELECT_RESOURCES_BY_TAG = "select-resources-by-tag";

	/** Keyword. */
	public static final String SELECT_VERSIONS = "select-versions";

	/** Keyword. */
	public static final String SELECT_VERSIONS_WITHOUT_INVENTORY_STATUS = "select-versions-without-inventory-status";

	/** Keyword. */
	public static final String SELECT_VERSIONS_WITH_INVENTORY_STATUS = "select-versions-with-inventory-status";

	/** Keyword. */
	public static final String SET_FINAL_PROCESS_STATUS = "set-final-process-status";

	/** Keyword. */
	public static final String SHELL = "shell";

	/** Keyword. */
	public static final String START = "start";

	/** Keyword. */
	public static final String STATUS = "status";

	/** Keyword. */
	public static final String STEP = "step";

	/** Keyword. */
	public static final String SUCCESS = "success";

	/** Keyword. */
	public static final String SWITCH = "switch";

	/** Keyword. */
	public static final String TAG = "tag";

	/** Keyword. */
	public static final String TEXT = "text";

	/** Keyword. */
	public static final String TEXT_AREA = "text-area";

	/** Keyword. */
	public static final String TRUE = "true";

	/** Keyword. */
	public static final String UNINSTALL_COMPONENT = "uninstall-component";

	/** Keyword. */
	public static final String UNINSTALL_MULTIPLE_COMPONENTS = "uninstall-multiple-components";

	/** Keyword. */
	public static final String UNLIMITED = "unlimited";

	/** Keyword. */
	public static final String USER = "user";

	/** Keyword. */
	public static final String USERS = "users";

	/** Keyword. */
	public static final String VALUE = "value";

	/** Keyword. */
	public static final String WITH = "with";

	/** Keyword. */
	public static final String WITH_CHANGED_COMPONENT = "with-changed-component";

	/** Keyword. */
	public static final String WORKING_DIRECTORY = "working-directory";

	/** Keyword. */
	public static final String XML = "xml";

	/**
	 * This field is private and holds a List, so the reflection filter below skips it on both
	 * counts and it never ends up inside itself.
	 */
	private static final List<String> allKeywords;

	static {
		// An ArrayList is used because the number of keyword constants is known only after the
		// fields have been scanned.
		ArrayList<String> list = new ArrayList<>();
		// getDeclaredFields covers only the fields declared in this class and returns them in no
		// particular order, so the list is sorted afterwards.
		for (final Field f : PacKeywords.class.getDeclaredFields()) {
			final int modifiers = f.getModifiers();
			// All four tests must hold: a field of another type is left out even if it is public
			// static final, and so is a non-public or non-final String field.
			if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)
					&& f.getType() == String.class) {
				// Reflective access can raise these checked exceptions, and a static initialiser
				// cannot let checked exceptions escape, so they are caught and wrapped.
				try {
					// Passing null as the target makes Field.get read a static field.
					final Object value = f.get(null);
					// A null keyword would make the later sort throw, so a null constant is
					// stopped here with a NullPointerException during class initialisation.
					Objects.requireNonNull(value);
					// No de-duplication is done: two constants with the same text would put that
					// text into the list twice.
					list.add((String) value);
				}
				catch (IllegalArgumentException | IllegalAccessException e) {
					// Wrapping in ExceptionInInitializerError makes class initialisation fail, so
					// later uses of PacKeywords fail as well, typically with NoClassDefFoundError.
					throw new ExceptionInInitializerError(e);
				}
			}
		}
		// A null comparator means natural String order, which compares UTF-16 code units. Because
		// '-' sorts before letters, "fail-fast" lands before "failure" and
		// "select-versions-with-inventory-status" before
		// "select-versions-without-inventory-status", the reverse of their order in the
		// declarations. A prefix sorts before its extensions, so "for" comes before
		// "for-each-agent".
		list.sort(null);
		// Drops spare capacity, since the list never grows after this point.
		list.trimToSize();
		// Only the wrapper leaves this block, so no code can change the underlying ArrayList
		// through another reference.
		allKeywords = Collections.unmodifiableList(list);
	}

	/**
	 * The private constructor keeps the class from being instantiated; it serves only the
	 * constants and the static list.
	 */
	private PacKeywords() {}

}
