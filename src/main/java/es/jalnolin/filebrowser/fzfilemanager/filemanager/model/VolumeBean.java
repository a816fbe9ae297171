package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

/** A storage volume; StorageSpaceUtils.getVolume names the type only. */
public class VolumeBean {
}
