package unnamed;

/**
 * Selects a tab by index; true when the tab held a panel and it was activated.
 */
public interface TabSelector {
    boolean selectTab(int index);
}
