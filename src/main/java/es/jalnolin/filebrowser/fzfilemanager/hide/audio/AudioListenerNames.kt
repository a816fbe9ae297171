package es.jalnolin.filebrowser.fzfilemanager.hide.audio

// The names AudioHiddenActivity and the grid callbacks use, joined to the bodies in this package:
// the list uses the listener with the named callbacks, the grid the one whose callbacks are the
// AudioHiddenGrid* classes.
typealias AudioActionListener = AudioHiddenActionListener
typealias AudioItemTargetListener = AudioHiddenItemTagetListener
typealias AudioGridActionListener = ActionFileListener
typealias AudioHiddenGridActionListener = ActionFileListener
internal typealias AudioGridItemTargetListener = ItemTagetClickListener
internal typealias AudioDeleteClickListener = DeleteClickListener
