/*
 * Stand-in for WebLogic's JNDI context factory, the naming service of the host server that pools
 * the connections: a real deployment runs in WebLogic and uses its own. Here the host (the example
 * or a test) binds a DataSource under a name with bind, and lookup returns what was bound there.
 */
package weblogic.jndi;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class WLInitialContextFactory implements InitialContextFactory {
    private static final Map<String, Object> BOUND = new ConcurrentHashMap<>();

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        return new InitialContext(true) {
            public Object lookup(String name) throws NamingException {
                Object bound = BOUND.get(name);
                if (bound == null) throw new NameNotFoundException(name);
                return bound;
            }

            public void bind(String name, Object obj) {
                BOUND.put(name, obj);
            }
        };
    }
}
