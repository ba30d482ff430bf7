/*
 * Carries no data; posting it signals the event by its type alone.
 */
package link.qingzhou.after_school.eventbus;

public class EventConfigChanged {
}
