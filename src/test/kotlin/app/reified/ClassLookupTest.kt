/*
 * Checks that resolve for a reified type returns the object a TypeRegistry holds for that class,
 * and null where nothing is registered.
 */
package app.reified

import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ClassLookupTest {

    @Test
    fun resolveReturnsWhatTheRegistryHoldsForTheType() {
        val registry = TypeRegistry()
        val text = StringBuilder("held")
        registry.put(StringBuilder::class.java, text)

        assertSame(text, resolve<StringBuilder>(registry))
        assertNull(resolve<Runnable>(registry))
    }
}
