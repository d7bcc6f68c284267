package app.reified

// Looks up an instance of the reified type T through the given registry.
inline fun <reified T> resolve(registry: TypeRegistry) =
    registry.get(T::class.java)
