/*
 * Returns a forward to /index.html, used as the view for the root page.
 */
package link.qingzhou.after_school.controller;

public class PageController {
    public String index() {
        return "forward:/index.html";
    }
}
