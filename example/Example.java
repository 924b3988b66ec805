/*
 * Registers one observer with the EventWorker singleton and then starts the worker on the server
 * named by the first argument. The observer is always active and filters through a DefaultFilter.
 * For each event it is given, it looks up the ActionClass entries in EventMap and runs only the
 * auto-executable ones, then returns the batch to clearEventQueue.
 */
import com.galvovex.ecc.filter.DefaultFilter;
import com.galvovex.ecc.spec.EventObserver;
import com.galvovex.ecc.spec.Filter;
import com.galvovex.ecc.spec.IAction;
import com.galvovex.ecc.spec.IEvent;
import com.galvovex.ecc.work.ActionClass;
import com.galvovex.ecc.work.EventMap;
import com.galvovex.ecc.work.EventWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * Follows the events of the server at HOST:PORT and runs the auto-executed actions mapped to each.
 */
public class Example {

	public static void main(String[] args) {
		final EventWorker worker = EventWorker.getInstance();
		final Filter filter = new DefaultFilter();
		worker.addEventObserver(new EventObserver() {
			public boolean isActiveObserver() {
				return true;
			}

			public Filter getFilter() {
				return filter;
			}

			public void processEvent(Collection events) {
				for (Iterator it = events.iterator(); it.hasNext();) {
					IEvent event = (IEvent) it.next();
					ActionClass[] actions = EventMap.getInstance().getActionClass(event);
					// A null array from getActionClass counts as no actions, because the loop
					// condition fails at once.
					for (int i = 0; actions != null && i < actions.length; i++) {
						if (actions[i].isAutoExecutable()) {
							// Each action is created anew through its no-argument constructor. Any
							// failure, from an unknown class name to an exception thrown in
							// execute, is only printed, and the next action still runs.
							try {
								((IAction) Class.forName(actions[i].getClassName()).getDeclaredConstructor().newInstance()).execute(event);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// This runs after every action has been tried, so the whole batch goes back,
				// including events whose actions failed.
				worker.clearEventQueue(new ArrayList<IEvent>(events));
			}
		});
		// The worker threads are created in the caller's own thread group.
		EventWorker.startUp(args[0], Locale.getDefault(), Thread.currentThread().getThreadGroup());
	}
}
