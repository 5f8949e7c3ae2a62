package app.view;

import markers.CollectionMarker;

import java.util.Collection;
import java.util.Set;

/**
 * Combines Set with CollectionMarker and declares no members of its own.
 */
public interface ReadOnlySet extends Set, Collection, CollectionMarker {
}
