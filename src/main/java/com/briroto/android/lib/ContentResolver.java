package com.briroto.android.lib;

import com.briroto.android.hal.GVector;

/**
 * Gathers people from the registered providers.
 */
class ContentResolver implements GContentResolver
{
    private final GVector<GContentProvider> _providers = new GVector<GContentProvider>();

    public void registerProvider(GContentProvider provider)
    {
        if (!_providers.contains(provider)) {
            _providers.addElement(provider);
        }
    }

    public void loadPeople(GPeopleHolder holder)
    {
        GVector<GPerson> people = new GVector<GPerson>();
        for (GContentProvider provider : _providers.clone()) {
            people.addAll(provider.loadPeople());
        }
        holder.setPeople(people);
    }
}
