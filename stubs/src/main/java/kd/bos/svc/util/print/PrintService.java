// Stand-in for the host's renderer: writes a row's fields to a file in the print task's temp folder.
package kd.bos.svc.util.print;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import kd.bos.dataentity.entity.DynamicObject;

public class PrintService {
    public static PrtTaskResult.Attach print(String taskId, DynamicObject row) {
        try {
            Path folder = Files.createDirectories(Path.of(System.getProperty("java.io.tmpdir"), "print", taskId));
            Path file = folder.resolve(row.getEntityName() + "_" + row.getPkValue() + ".txt");
            Files.writeString(file, row.toString());
            return new PrtTaskResult.Attach(file.toUri().toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
