// Stand-in for the Mobile Core event hub: it creates the registered modules, hands each dispatched
// event to them on its own thread, and a paired response to the one-time listener of its pair id.
package com.adobe.marketing.mobile

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

enum class EventType { CAMPAIGN }

enum class EventSource { REQUEST_CONTENT, RESPONSE_CONTENT }

class InvalidModuleException(message: String) : Exception(message)

class ModuleDetails(val name: String, val version: String)

/** Stands in for the core's variant serializer: the maps it is given are kept as they are. */
class PermissiveVariantSerializer {
    companion object {
        @JvmField val DEFAULT_INSTANCE = PermissiveVariantSerializer()
    }
}

class EventData {
    private val values = HashMap<String, Any?>()

    fun putBoolean(key: String, value: Boolean) = apply { values[key] = value }
    fun putString(key: String, value: String?) = apply { values[key] = value }
    fun putStringMap(key: String, value: Map<String, String>?) = apply { values[key] = value }
    fun putTypedMap(key: String, value: Map<String, Any?>?, serializer: PermissiveVariantSerializer) = apply { values[key] = value }
    fun optBoolean(key: String, fallback: Boolean) = values[key] as? Boolean ?: fallback
    fun toMap(): Map<String, Any?> = values
}

class Event private constructor(val name: String, val type: EventType, val source: EventSource, val data: EventData, val pairID: String?) {
    val responsePairID: String = UUID.randomUUID().toString()

    class Builder(private val name: String, private val type: EventType, private val source: EventSource) {
        private var data = EventData()
        private var pairID: String? = null

        fun setData(data: EventData) = apply { this.data = data }
        fun setPairID(pairID: String) = apply { this.pairID = pairID }
        fun build() = Event(name, type, source, data, pairID)
    }
}

/** A module is created by the hub with the hub itself, and hears every event dispatched on it. */
abstract class Module(val eventHub: EventHub) {
    abstract fun hear(event: Event)

    fun interface OneTimeListenerBlock {
        fun call(event: Event)
    }
}

class EventHub {
    private val thread = Executors.newSingleThreadExecutor()
    private val modules = CopyOnWriteArrayList<Module>()
    private val oneTimeListeners = ConcurrentHashMap<String, Module.OneTimeListenerBlock>()

    @Throws(InvalidModuleException::class)
    fun registerModule(moduleClass: Class<out Module>, details: ModuleDetails) {
        if (modules.any { it.javaClass == moduleClass }) throw InvalidModuleException("${details.name} is already registered")
        try {
            val constructor = moduleClass.getDeclaredConstructor(EventHub::class.java)
            constructor.isAccessible = true
            modules += constructor.newInstance(this)
        } catch (e: ReflectiveOperationException) {
            throw InvalidModuleException("${details.name} ${details.version}: $e")
        }
    }

    fun registerOneTimeListener(pairID: String, block: Module.OneTimeListenerBlock) {
        oneTimeListeners[pairID] = block
    }

    fun dispatch(event: Event) {
        thread.execute {
            // In this stub every registered module hears every event, whatever its type and
            // source. The Mobile Core hub hands an event only to the listeners that a module
            // registered for that type and source.
            modules.forEach { it.hear(event) }
            event.pairID?.let { oneTimeListeners.remove(it)?.call(event) }
        }
    }
}
