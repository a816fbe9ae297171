package com.core;

import androidx.lifecycle.ViewModel;

import com.utils.SchedulerProvider;

/**
 * Java on purpose: Kotlin subclasses override getInput()/getOutput() as functions, and Kotlin
 * callers still read them as the properties input/output.
 */
public abstract class BaseViewModel<I, O, DM> extends ViewModel {
    protected final DM dataManager;
    protected final SchedulerProvider schedulerProvider;

    public BaseViewModel(DM dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
    }

    public abstract I getInput();

    public abstract O getOutput();
}
