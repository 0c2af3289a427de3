/*
 * Holds at most one open project and everything tied to it: the file path, whether this accessor
 * owns a lock file, a read-only flag, referenced projects and an optional transaction. Projects
 * are stored by Java serialization of the ModelImpl tree and exchanged as XMI that carries only
 * the elements. Editors call record before each change, which inside a transaction snapshots every
 * entity so abortTransaction can replay the snapshots newest first. They then call edited, which
 * informs entity and project listeners. Opening or creating a project closes the current one
 * first, and most queries throw ProjectNotFoundException while none is open.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.editor.IModelEditorFactory;
import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectLockedException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.project.EntityEditListener;
import com.fenralia.jude.api.inf.project.ModelFinder;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectEventListener;
import com.fenralia.jude.api.inf.view.IViewManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class ProjectAccessorImpl implements ProjectAccessor, ITransactionManager, IModelEditorFactory {
    /**
     * New projects are stamped with this value, and read rejects any file whose version is higher.
     */
    static final int MODEL_VERSION = 1;
    private final List<ProjectEventListener> projectListeners = new ArrayList<>();
    private final List<EntityEditListener> editListeners = new ArrayList<>();
    private final DiagramEditorImpl editor = new DiagramEditorImpl(this);
    private final ViewManagerImpl views = new ViewManagerImpl(this);
    private ModelImpl project;
    /**
     * lockPath is non-null only when this accessor created the lock file itself; close deletes it,
     * and save tolerates only that lock.
     */
    private String path, lockPath;
    /**
     * save refuses while this is set; saveAs clears it.
     */
    private boolean readonly;
    /**
     * Null outside a transaction, which makes record a no-op.
     */
    private List<Runnable> undo;

    public void open(String path) throws Throwable {
        open(path, true);
    }

    /**
     * Requiring a lock refuses a locked file and takes the lock; otherwise existing locks are
     * ignored and none is created.
     */
    public void open(String path, boolean lockingRequired) throws Throwable {
        open(path, false, !lockingRequired, lockingRequired, false);
    }

    /**
     * A read-only open never takes a lock, whatever neglectLock says.
     */
    public void open(String path, boolean readonly, boolean neglectLock, boolean validateStructure) throws Throwable {
        open(path, readonly, neglectLock, !readonly, validateStructure);
    }

    /**
     * The lock file is created only after the file was read and validated, so a failing open
     * leaves no lock behind. If a lock appears between the check and createNewFile, the project
     * still opens but without owning a lock. For example, opening a.jude while a.jude.lock exists
     * throws ProjectLockedException unless the lock is neglected.
     */
    private void open(String path, boolean readonly, boolean neglectLock, boolean lock, boolean validate) throws Throwable {
        File lockFile = new File(path + ".lock");
        if (!new File(path).isFile()) {
            throw new ProjectNotFoundException("no project file: " + path);
        }
        if (!neglectLock && lockFile.exists()) {
            throw new ProjectLockedException("locked: " + path);
        }
        ModelImpl model;
        try (InputStream in = new FileInputStream(path)) {
            model = read(in, true);
        }
        if (validate) {
            try {
                validate(model);
            } catch (InvalidEditingException e) {
                throw new NonCompatibleException(e.getMessage());
            }
        }
        install(model, path, readonly, lock && lockFile.createNewFile() ? lockFile.getPath() : null);
    }

    public void open(InputStream input) throws Throwable {
        open(input, true);
    }

    /**
     * A stream gives no path and no lock, so save throws until saveAs names a file.
     */
    public void open(InputStream input, boolean lockingRequired) throws Throwable {
        if (input == null) {
            throw new ProjectNotFoundException("no stream");
        }
        install(read(input, true), null, false, null);
    }

    /**
     * A truncated or corrupt stream, an object that is not a project and a project of a newer
     * version all end in NonCompatibleException. Referenced files missing on disk are skipped, and
     * status then reports them as not found. Referenced projects are read without their own
     * references, so only one level is loaded.
     */
    private static ModelImpl read(InputStream in, boolean withReferences) throws Exception {
        Object read;
        try {
            read = new ObjectInputStream(in).readObject();
        } catch (ObjectStreamException | EOFException e) {
            read = null;
        }
        if (!(read instanceof ModelImpl model) || model.version > MODEL_VERSION) {
            throw new NonCompatibleException("not a compatible project");
        }
        // The transient map arrives null after deserialization and must be rebuilt before use.
        model.loaded = new LinkedHashMap<>();
        for (String reference : model.references.keySet()) {
            if (withReferences && new File(reference).isFile()) {
                model.loaded.put(reference, load(reference));
            }
        }
        return model;
    }

    /**
     * Any failure, a missing or incompatible file included, becomes InvalidEditingException, and
     * the cause is not kept.
     */
    private static ModelImpl load(String path) throws InvalidEditingException {
        try (InputStream in = new FileInputStream(path)) {
            return read(in, false);
        } catch (Exception e) {
            throw new InvalidEditingException("cannot read " + path);
        }
    }

    /**
     * Closing first fires projectClosed for the old project and releases its lock before listeners
     * see the new one.
     */
    private void install(ModelImpl model, String path, boolean readonly, String lockPath) {
        if (project != null) {
            close();
        }
        project = model;
        this.path = path;
        this.readonly = readonly;
        this.lockPath = lockPath;
        for (ProjectEventListener listener : projectListeners) {
            listener.projectOpened(model);
        }
    }

    /**
     * The fields change only after the write succeeds, so a failure keeps the old path and
     * read-only flag.
     */
    public void saveAs(String path) throws Throwable {
        save(path);
        this.path = path;
        readonly = false;
    }

    /**
     * A stream-opened or read-only project is refused; with no project open, the call reaches
     * check and throws ProjectNotFoundException.
     */
    public void save() throws Throwable {
        if (project != null && (path == null || readonly)) {
            throw new IOException("the project cannot be saved to its path");
        }
        save(path);
    }

    /**
     * A lock file beside the target blocks the write unless it is the one this accessor holds. For
     * example, after opening a.jude with locking, saving to a.jude works, while saving to b.jude
     * fails if b.jude.lock exists.
     */
    private void save(String path) throws ProjectNotFoundException, ProjectLockedException, IOException {
        check();
        if (new File(path + ".lock").exists() && !(path + ".lock").equals(lockPath)) {
            throw new ProjectLockedException("locked: " + path);
        }
        write(path, project);
    }

    /**
     * The whole tree is written, diagrams and presentations included. Referenced projects
     * contribute only their paths, since the loaded map is transient.
     */
    private static void write(String path, ModelImpl model) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(model);
        }
    }

    public void importXMI(String xmiFileName) throws Throwable {
        importXMI(xmiFileName, false);
    }

    /**
     * Imported elements are appended to the project and listeners are told; nothing is recorded
     * for undo.
     */
    public void importXMI(String xmiFileName, boolean xmiFileChecked) throws Throwable {
        check();
        try (InputStream in = new FileInputStream(xmiFileName)) {
            importXMI(project, in, xmiFileChecked);
        }
        changed();
    }

    /**
     * The root must be xmi:XMI and contain a uml:Model element, which is searched for among all
     * descendants. Ids already present, those of referenced projects included, are seeded so that
     * a checked import rejects any collision.
     */
    private static void importXMI(ModelImpl model, InputStream in, boolean checked) throws IOException, NonCompatibleException, InvalidUsingException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new NonCompatibleException("not XMI: " + e.getMessage());
        }
        Node xml = root.getElementsByTagName("uml:Model").item(0);
        if (!root.getTagName().equals("xmi:XMI") || xml == null) {
            throw new NonCompatibleException("not XMI");
        }
        Set<String> ids = new HashSet<>();
        for (EntityImpl entity : entities(model, true)) {
            ids.add(entity.id);
        }
        for (ElementImpl element : elements(xml, checked, ids)) {
            model.add(element);
        }
    }

    /**
     * Only packagedElement children are read, level by level. When checked, each one needs an
     * xmi:id and a name, and Set.add returning false flags a repeated id. Unchecked, an element
     * without an id keeps its random UUID, and repeated ids pass until validate.
     */
    private static List<ElementImpl> elements(Node xml, boolean checked, Set<String> ids) throws InvalidUsingException {
        List<ElementImpl> elements = new ArrayList<>();
        for (Node node = xml.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element x && x.getTagName().equals("packagedElement")) {
                if (checked && (!x.hasAttribute("xmi:id") || !x.hasAttribute("name") || !ids.add(x.getAttribute("xmi:id")))) {
                    throw new InvalidUsingException("missing or repeated id or name: " + x.getAttribute("xmi:id"));
                }
                ElementImpl element = new ElementImpl(x.getAttribute("name"), x.getAttribute("xmi:type"));
                if (x.hasAttribute("xmi:id")) {
                    element.id = x.getAttribute("xmi:id");
                }
                for (ElementImpl child : elements(x, checked, ids)) {
                    element.add(child);
                }
                elements.add(element);
            }
        }
        return elements;
    }

    /**
     * Validation runs first and its failure surfaces as InvalidUsingException, so nothing is
     * written for an invalid project.
     */
    public void exportXMI(String xmiFileName) throws ProjectNotFoundException, IOException, InvalidUsingException {
        try {
            validateProject();
        } catch (InvalidEditingException e) {
            throw new InvalidUsingException(e.getMessage());
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element xmi = doc.createElement("xmi:XMI");
            xmi.setAttribute("xmi:version", "2.1");
            xmi.setAttribute("xmlns:xmi", "http://schema.omg.org/spec/XMI/2.1");
            xmi.setAttribute("xmlns:uml", "http://schema.omg.org/spec/UML/2.1");
            doc.appendChild(xmi);
            export(xmi, doc.createElement("uml:Model"), project);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(new File(xmiFileName)));
        } catch (ParserConfigurationException | TransformerException e) {
            throw new IOException(e);
        }
    }

    /**
     * Diagrams and their presentations are left out, and only the open project is written, not its
     * references.
     */
    private static void export(Element parent, Element xml, ElementImpl element) {
        xml.setAttribute("xmi:type", element.type);
        xml.setAttribute("xmi:id", element.id);
        xml.setAttribute("name", element.name);
        parent.appendChild(xml);
        for (EntityImpl child : element.children) {
            if (!(child instanceof DiagramImpl)) {
                export(xml, xml.getOwnerDocument().createElement("packagedElement"), (ElementImpl) child);
            }
        }
    }

    public IModel getProject() throws ProjectNotFoundException {
        check();
        return project;
    }

    public boolean hasProject() {
        return project != null;
    }

    public IModel getCurrentProject() throws ProjectNotFoundException {
        return getProject();
    }

    /**
     * Unlike most methods, this throws an unchecked exception when nothing is open. The lock file
     * is deleted only when this accessor created it, and the fields are cleared before listeners
     * hear of the close.
     */
    public void close() {
        if (project == null) {
            throw new IllegalStateException("no project is open");
        }
        if (lockPath != null) {
            new File(lockPath).delete();
        }
        IModel closed = project;
        project = null;
        path = lockPath = null;
        views.clear();
        for (ProjectEventListener listener : projectListeners) {
            listener.projectClosed(closed);
        }
    }

    /**
     * The project name is the file name without its last extension: demo.jude gives demo and a.b.c
     * gives a.b. No file is written until save, and no lock is taken. The template is read
     * unchecked from a resource beside this class.
     */
    public void create(String path, boolean useTemplate) throws IOException {
        ModelImpl model = new ModelImpl(new File(path).getName().replaceFirst("\\.[^.]*$", ""));
        if (useTemplate) {
            try (InputStream in = getClass().getResourceAsStream("template.xmi")) {
                importXMI(model, in, false);
            } catch (NonCompatibleException | InvalidUsingException e) {
                throw new IOException(e);
            }
        }
        install(model, path, false, null);
    }

    public void create(String path) throws IOException {
        create(path, false);
    }

    public void create(String path, String projectName) {
        install(new ModelImpl(projectName), path, false, null);
    }

    /**
     * Writes a new empty project file without opening it; an existing file is refused unless
     * overwritable is true.
     */
    public void create(String filePath, String projectName, boolean overwritable) throws IOException {
        if (!overwritable && new File(filePath).exists()) {
            throw new IOException("file exists: " + filePath);
        }
        write(filePath, new ModelImpl(projectName));
    }

    public void validateProject() throws ProjectNotFoundException, InvalidEditingException {
        check();
        validate(project);
    }

    /**
     * Element ids are collected from referenced projects too, so a presentation may show an
     * element that lives in one; ids must be unique only within the project itself. For example, a
     * node for an element of a referenced project becomes invalid once that reference is removed.
     */
    private static void validate(ModelImpl model) throws InvalidEditingException {
        Set<String> ids = new HashSet<>(), elements = new HashSet<>();
        for (EntityImpl entity : entities(model, true)) {
            if (entity instanceof ElementImpl) {
                elements.add(entity.id);
            }
        }
        for (EntityImpl entity : entities(model, false)) {
            if (!ids.add(entity.id)) {
                throw new InvalidEditingException("repeated id: " + entity.id);
            }
            if (entity instanceof PresentationImpl p && p.elementId != null && !elements.contains(p.elementId)) {
                throw new InvalidEditingException("missing element: " + p.elementId);
            }
        }
    }

    /**
     * The project's own path and a path already referenced are refused.
     */
    public void addReferenceProject(String path) throws ProjectNotFoundException, InvalidEditingException {
        check();
        if (path.equals(this.path) || project.references.containsKey(path)) {
            throw new InvalidEditingException("cannot reference " + path);
        }
        reference(path);
    }

    /**
     * Loading comes first, so an unreadable file leaves both maps untouched; the stored timestamp
     * is what status later compares against.
     */
    private void reference(String path) throws InvalidEditingException {
        project.loaded.put(path, load(path));
        project.references.put(path, new File(path).lastModified());
        changed();
    }

    private void referenced(String path) throws ProjectNotFoundException, InvalidEditingException {
        check();
        if (!project.references.containsKey(path)) {
            throw new InvalidEditingException("not referenced: " + path);
        }
    }

    public void removeReferenceProject(String path) throws ProjectNotFoundException, InvalidEditingException {
        referenced(path);
        project.references.remove(path);
        project.loaded.remove(path);
        changed();
    }

    /**
     * Re-reads the file and refreshes its recorded time.
     */
    public void updateReferenceProject(String path) throws ProjectNotFoundException, InvalidEditingException {
        referenced(path);
        reference(path);
    }

    /**
     * Moves the reference's top-level elements into this project and then drops the reference. A
     * reference whose file was missing when the project was opened throws here.
     */
    public void clearReferenceProject(String path) throws ProjectNotFoundException, InvalidEditingException {
        referenced(path);
        ModelImpl reference = project.loaded.get(path);
        if (reference == null) {
            throw new InvalidEditingException("cannot read " + path);
        }
        for (EntityImpl element : reference.children) {
            project.add(element);
        }
        removeReferenceProject(path);
    }

    /**
     * The new reference is added before the old one goes, so any failure leaves the old reference
     * in place. Passing the same path twice fails because it is already referenced.
     */
    public void changeReferenceProject(String oldPath, String newPath) throws ProjectNotFoundException, InvalidEditingException {
        referenced(oldPath);
        addReferenceProject(newPath);
        removeReferenceProject(oldPath);
    }

    public String[] getReferenceProjectPaths() throws ProjectNotFoundException {
        check();
        return project.references.keySet().toArray(new String[0]);
    }

    public int getReferenceProjectStatus(String path) throws ProjectNotFoundException {
        check();
        return status(project, path);
    }

    /**
     * Not found when the path is not referenced or the file is gone; needs update when the file
     * changed after the recorded time; otherwise latest.
     */
    private static int status(ModelImpl model, String path) {
        Long loaded = model.references.get(path);
        File file = new File(path);
        if (loaded == null || !file.isFile()) {
            return REFERENCE_PROJECT_STATUS_NOT_FOUND;
        }
        return file.lastModified() > loaded ? REFERENCE_PROJECT_STATUS_NEED_UPDATE : REFERENCE_PROJECT_STATUS_LATEST;
    }

    /**
     * Reads the other file without its references and, unless allowsDeteriorating is true, refuses
     * it when any of those references is not latest. Each element is then taken in preorder: an id
     * already present only takes the new name. A new element is attached under the entity with its
     * parent's id, or under the project root when there is none. Its children are cleared because
     * the walk reaches them later and attaches each under it, as their parent still points there.
     * Presentations are skipped, and nothing is recorded for undo.
     */
    public void easyMerge(String path, boolean allowsDeteriorating) throws ProjectNotFoundException, InvalidEditingException {
        check();
        ModelImpl model = load(path);
        for (String reference : model.references.keySet()) {
            if (!allowsDeteriorating && status(model, reference) != REFERENCE_PROJECT_STATUS_LATEST) {
                throw new InvalidEditingException("deteriorated reference: " + reference);
            }
        }
        for (EntityImpl element : entities(model, false)) {
            if (element == model || !(element instanceof ElementImpl)) {
                continue;
            }
            EntityImpl here = find(element.id, false);
            if (here != null) {
                here.name = element.name;
            } else {
                EntityImpl owner = find(element.parent.id, false);
                element.children.clear();
                (owner == null ? project : owner).add(element);
            }
        }
        changed();
    }

    public ITransactionManager getTransactionManager() {
        return this;
    }

    public IModelEditorFactory getModelEditorFactory() {
        return this;
    }

    public IDiagramEditorFactory getDiagramEditorFactory() {
        return editor;
    }

    /**
     * Name matching is exact and covers referenced projects too.
     */
    public INamedElement[] findElements(Class c, String name) throws ProjectNotFoundException {
        return find(e -> c.isInstance(e) && e.getName().equals(name));
    }

    public INamedElement[] findElements(Class c) throws ProjectNotFoundException {
        return find(c::isInstance);
    }

    public INamedElement[] findElements(ModelFinder finder) throws ProjectNotFoundException {
        return find(finder::isTarget);
    }

    private INamedElement[] find(Predicate<INamedElement> target) throws ProjectNotFoundException {
        check();
        return entities(project, true).stream()
                .filter(e -> e instanceof INamedElement n && target.test(n)).toArray(INamedElement[]::new);
    }

    /**
     * Preorder of the project, then of each loaded reference in load order.
     */
    private static List<EntityImpl> entities(ModelImpl model, boolean withReferences) {
        List<EntityImpl> entities = new ArrayList<>();
        model.collect(entities);
        if (withReferences) {
            for (ModelImpl reference : model.loaded.values()) {
                reference.collect(entities);
            }
        }
        return entities;
    }

    /**
     * A linear search in which the project's own entities win over referenced ones with the same
     * id; it returns null when no project is open.
     */
    EntityImpl find(String id, boolean withReferences) {
        if (project != null) {
            for (EntityImpl entity : entities(project, withReferences)) {
                if (entity.id.equals(id)) {
                    return entity;
                }
            }
        }
        return null;
    }

    public IEntity getEntity(String id) {
        return find(id, true);
    }

    public int getProjectModelVersion() throws ProjectNotFoundException {
        check();
        return project.version;
    }

    public String getAstahEdition() {
        return "community";
    }

    public String getAstahVersion() {
        return "1.0";
    }

    public String getProjectPath() throws ProjectNotFoundException {
        check();
        return path;
    }

    public int getAstahModelVersion() {
        return MODEL_VERSION;
    }

    public String getAstahAPIVersion() {
        return "1.0";
    }

    public int getAstahAPIModelVersion() {
        return MODEL_VERSION;
    }

    public IViewManager getViewManager() {
        return views;
    }

    public void addProjectEventListener(ProjectEventListener listener) {
        projectListeners.add(listener);
    }

    public void removeProjectEventListener(ProjectEventListener listener) {
        projectListeners.remove(listener);
    }

    public void addEntityEditListener(EntityEditListener listener) {
        editListeners.add(listener);
    }

    public void removeEntityEditListener(EntityEditListener listener) {
        editListeners.remove(listener);
    }

    /**
     * Transactions do not nest.
     */
    public void beginTransaction() {
        if (undo != null) {
            throw new IllegalStateException("a transaction is in progress");
        }
        undo = new ArrayList<>();
    }

    public void endTransaction() {
        end();
    }

    /**
     * Snapshots run newest first, so the oldest one, taken before the transaction's first edit,
     * has the last word. Only project listeners are told; entity listeners are not.
     */
    public void abortTransaction() {
        List<Runnable> edits = end();
        Collections.reverse(edits);
        edits.forEach(Runnable::run);
        changed();
    }

    private List<Runnable> end() {
        if (undo == null) {
            throw new IllegalStateException("no transaction");
        }
        List<Runnable> edits = undo;
        undo = null;
        return edits;
    }

    /**
     * Every entity of the project, references excluded, is snapshotted before each edit, so the
     * cost grows with project size. Entities added after a snapshot become unreachable once their
     * parents' lists are restored.
     */
    void record() {
        if (undo != null) {
            List<Runnable> states = new ArrayList<>();
            for (EntityImpl entity : entities(project, false)) {
                states.add(entity.state());
            }
            undo.add(() -> states.forEach(Runnable::run));
        }
    }

    /**
     * Every entity listener receives the same array, and then project listeners are told of the
     * change.
     */
    void edited(EntityImpl... entities) {
        for (EntityEditListener listener : editListeners) {
            listener.entityEdited(entities);
        }
        changed();
    }

    private void changed() {
        for (ProjectEventListener listener : projectListeners) {
            listener.projectChanged(project);
        }
    }

    private void check() throws ProjectNotFoundException {
        if (project == null) {
            throw new ProjectNotFoundException("no project is open");
        }
    }
}
